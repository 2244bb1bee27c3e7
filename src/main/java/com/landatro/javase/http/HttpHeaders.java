package com.landatro.javase.http;

import java.util.HashMap;

/**
 * http头
 */
public class HttpHeaders extends HashMap<String, String> {
}
