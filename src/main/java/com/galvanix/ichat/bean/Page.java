package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * Paging information handed to request callbacks; carries nothing the app reads.
 */
public class Page implements Serializable {
}
