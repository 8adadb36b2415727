package com.tornerio.bean;

import java.io.Serializable;

public class DongTanEventUtil implements Serializable {
}
