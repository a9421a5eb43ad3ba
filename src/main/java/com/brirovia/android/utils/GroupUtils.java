/*
 * Serializable group record holding an ID and a name, with no accessors of its own.
 */
package com.brirovia.android.utils;

import java.io.Serializable;

/**
 * 群信息实体类
 */
public class GroupUtils implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ID;

    private String GroupName;
}
