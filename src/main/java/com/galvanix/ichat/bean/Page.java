package com.galvanix.ichat.bean;

import java.io.Serializable;

public class Page implements Serializable {
}
