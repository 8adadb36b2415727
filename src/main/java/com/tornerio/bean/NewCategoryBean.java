package com.tornerio.bean;

/**
 * One row of the category dictionary as the category list reply sends it; stored in the local
 * category table and read back as CategoryBean.
 */
public class NewCategoryBean extends CategoryBean {
}
