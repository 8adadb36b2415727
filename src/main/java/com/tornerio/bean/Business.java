package com.tornerio.bean;

import java.io.Serializable;

/**
 * An item of the business tab's list.
 */
public class Business implements Serializable {
}
