package com.brivotia.fruit.entity;

import java.io.Serializable;

/** 圆心经纬度 */
public class DeliverYuan implements Serializable {
}
