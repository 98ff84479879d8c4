/*
 * Holds six lists of name-and-count pairs, one per grouping key such as city or province, each
 * reachable through a package-private field and a public getter and setter. Every list stays null
 * until it is set.
 */
package com.telvizo.client.beans.bean;

import java.util.List;

public class Facet {

    /**
     * Non-static inner class, so each instance is tied to an enclosing Facet; code outside Facet
     * needs an outer instance to create one.
     */
    public class CommonCount {
        private String name;
        /**
         * Kept as a String, so any numeric use needs parsing by the caller.
         */
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * Package-private, so classes in this package can read or replace it directly without going
     * through the accessors.
     */
    List<CommonCount> second_dept_name;

    public List<CommonCount> getSecond_dept_name() {
        return second_dept_name;
    }

    public void setSecond_dept_name(List<CommonCount> second_dept_name) {
        this.second_dept_name = second_dept_name;
    }
    List<CommonCount> first_dept_name;

    public List<CommonCount> getFirst_dept_name() {
        return first_dept_name;
    }

    public void setFirst_dept_name(List<CommonCount> first_dept_name) {
        this.first_dept_name = first_dept_name;
    }
    List<CommonCount> org_name;

    public List<CommonCount> getOrg_name() {
        return org_name;
    }

    public void setOrg_name(List<CommonCount> org_name) {
        this.org_name = org_name;
    }
    List<CommonCount> province;

    public List<CommonCount> getProvince() {
        return province;
    }

    public void setProvince(List<CommonCount> province) {
        this.province = province;
    }
    List<CommonCount> exp_start_year;

    public List<CommonCount> getExp_start_year() {
        return exp_start_year;
    }

    public void setExp_start_year(List<CommonCount> exp_start_year) {
        this.exp_start_year = exp_start_year;
    }
    List<CommonCount> city;

    public List<CommonCount> getCity() {
        return city;
    }

    public void setCity(List<CommonCount> city) {
        this.city = city;
    }
}
