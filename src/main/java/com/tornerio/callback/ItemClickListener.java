package com.tornerio.callback;

/**
 * The item tap callback under the name the product fragments use.
 */
public interface ItemClickListener extends com.tornerio.listener.ItemClickListener {
}
