package com.tornerio.bean;

/**
 * Reply with the supplies of an exhibition: the same shape as the purchases reply.
 */
public class SupplyBean extends PurchaseBean {
}
