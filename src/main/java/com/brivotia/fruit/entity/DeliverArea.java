package com.brivotia.fruit.entity;

import java.io.Serializable;

/** 配送区域 */
public class DeliverArea implements Serializable {
}
