/*
 * Wraps a list of Data entries that is set only by the constructor and has no accessors.
 */
package com.telvizo.client.beans.param;

import java.util.List;

/**
 * 更新用户个人信息参数
 */
public class UpdateProfileParam {

    private List<Data> data;

    public UpdateProfileParam(List<Data> data){
         this.data = data;
    }

}
