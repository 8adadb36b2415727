package com.tornerio.bean;

import java.io.Serializable;

/**
 * A product a message refers to.
 */
public class Product implements Serializable {
}
