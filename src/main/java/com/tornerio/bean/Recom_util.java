package com.tornerio.bean;

import java.io.Serializable;

/**
 * A recommendation of the recommendation list.
 */
public class Recom_util implements Serializable {
}
