/*
 * Response wrapper extending Parent whose result holds a TagInfo, set and read through plain
 * accessors.
 */
package com.telvizo.client.beans;

import com.telvizo.client.beans.param.TagInfo;

public class TagResult extends Parent {
    TagInfo result;

    public void setResult(TagInfo result) {
        this.result = result;
    }

    public TagInfo getResult() {
        return result;
    }
}
