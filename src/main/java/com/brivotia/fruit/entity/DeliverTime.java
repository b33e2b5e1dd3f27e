package com.brivotia.fruit.entity;

import java.io.Serializable;

/** 可送货时间段 */
public class DeliverTime implements Serializable {
}
