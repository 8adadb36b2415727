package com.tornerio.bean;

import java.io.Serializable;

/**
 * An industry of the registration screen.
 */
public class Indus implements Serializable {
}
