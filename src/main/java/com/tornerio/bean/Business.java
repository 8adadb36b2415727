package com.tornerio.bean;

import java.io.Serializable;

public class Business implements Serializable {
}
