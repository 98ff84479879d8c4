/*
 * Holds a single public map from String keys to Integer values, which is null until assigned.
 */
package com.telvizo.client.beans.relation;

import java.util.HashMap;

public class CircleDto {
    public HashMap<String,Integer> relation;
}
