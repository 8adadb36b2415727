package com.tornerio.bean;

import java.io.Serializable;

/**
 * A moments event a click listener acts on.
 */
public class DongTanEventUtil implements Serializable {
}
