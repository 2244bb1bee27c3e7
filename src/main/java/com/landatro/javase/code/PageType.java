/*
 * Page kinds. Names are lowercased when used as page identifiers.
 */
package com.landatro.javase.code;

public enum PageType {
    ALL, ADD, LIST, MAP, UPDATE, UPDATE_PASSWORD, VIEW, INFO, TREE, TREETABLE, CHILDREN, DEFAULT,
    GRID, GALLERIA, CHILD_PREFERSET, CHILDREN_GRID, CHILDREN_GALLERIA
}
