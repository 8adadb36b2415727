package com.tornerio.bean;

import java.io.Serializable;

public class Indus implements Serializable {
}
