package com.drarivel.funnyapp.common.model;

/**
 * An item of the detail answer's good_list, which no screen shows.
 */
public class GoodsItem {
}
