package com.oblerel.app.bean;

/**
 * The type of the list models' code field; nothing reads it.
 */
public class BaseCodeModel {
}
