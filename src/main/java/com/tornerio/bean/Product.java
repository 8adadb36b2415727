package com.tornerio.bean;

import java.io.Serializable;

public class Product implements Serializable {
}
