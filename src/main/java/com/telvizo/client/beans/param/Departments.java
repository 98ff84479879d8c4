/*
 * Pairs a department id with its name; both are set only by the constructor and have getters but
 * no setters.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 科室信息
 */
public class Departments implements Serializable{

    /**
     * Explicit UID, so previously serialized instances stay readable while this value is left
     * unchanged.
     */
    private static final long serialVersionUID = 1621770756L;
    private String department_id;
    private String department;

    public Departments (String department_id,String department){
        this.department_id = department_id;
        this.department = department;
    }

    public String getDepartment_id() {
        return department_id;
    }



    public String getDepartment() {
        return department;
    }


}
