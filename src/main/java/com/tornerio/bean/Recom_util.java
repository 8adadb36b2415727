package com.tornerio.bean;

import java.io.Serializable;

public class Recom_util implements Serializable {
}
