/*
 * Three values an AutoLogin annotation can carry; FALSE is its default.
 */
package com.dranerel.annotation;

public enum AutoLoginKind {
    TRUE, FALSE, NUKONWN;
}
