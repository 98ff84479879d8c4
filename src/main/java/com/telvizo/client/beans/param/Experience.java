/*
 * Describes one experience entry behind private fields with getters and setters: organization,
 * title, dates, certification state and departments. The only derived value is getDepartment,
 * which reads the last element of the departments list rather than a stored field. Dates are
 * java.util.Date objects. The class implements Serializable without a declared serialVersionUID,
 * so the derived UID changes whenever fields change. Departments is Serializable too, so the list
 * serializes with the entry.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 经历组成
 */
public class Experience implements Serializable{

  private int title_type;
  private Date end_time;
  private String organization_id;
  /**
   * is_certified (boolean) and is_certificated (int) are stored separately; nothing here keeps
   * them or certification_status in agreement.
   */
  private boolean is_certified;
  private int certification_status;
  /**
   * Order matters: getDepartment treats the last element as the department to report.
   */
  private List<Departments> departments;
  private int experience_type;
  private String title;

  private int is_certificated;
  private String organization;
  private long id;
  private int org_type;
  private Date start_time;
  private String experience_code;

  @Override
  public String toString() {
    return "Experience [" + "experience_code = " + experience_code + ", title_type = " + title_type + ", end_time = " + end_time + ", organization_id = " + organization_id + ", is_certified = " + is_certified + ", certification_status = " + certification_status + ", departments = " + departments + ", experience_type = " + experience_type + ", title = " + title + ", is_certificated = " + is_certificated + ", organization = " + organization + ", id = " + id + ", org_type = " + org_type + ", start_time = " + start_time + ", experience_code = " + experience_code + "]";
  }

  public int getTitle_type() {
    return title_type;
  }

  public void setTitle_type(int title_type){
    this.title_type = title_type;
  }
  public Date getEnd_time() {
    return end_time;
  }

  public void setEnd_time(Date end_time){
    this.end_time = end_time;
  }

  public String getOrganization_id() {
    return organization_id;
  }

  public void setOrganization_id(String organization_id){
    this.organization_id = organization_id;
  }

  /**
   * Boolean reader named after the field; its writer is setIs_certified.
   */
  public boolean is_certified() {
    return is_certified;
  }
  
  public void setIs_certified(boolean is_certified){
    this.is_certified = is_certified;
  }

  /**
   * No field backs this value. It returns the last department's name, or an empty string when the
   * list is null or empty. Example: with [A, B] it returns B's department; with an empty list it
   * returns "". If that last element has a null name, null is returned.
   */
  public String getDepartment() {
    if (departments != null && departments.size() != 0){
      return departments.get(departments.size()-1).getDepartment();
    }
    return "";
  }

  public int getCertification_status() {
    return certification_status;
  }

  public void setCertification_status(int certification_status){
    this.certification_status = certification_status;
  }

  public List<Departments> getDepartments() {
    return departments;
  }

  public void setDepartments(List<Departments> departments){
    this.departments = departments;
  }

  public int getExperience_type() {
    return experience_type;
  }

  public void setExperience_type(int experience_type){
    this.experience_type = experience_type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title){
    this.title = title;
  }
  
  public int getIs_certificated() {
    return is_certificated;
  }
  
  public void setIs_certificated(int is_certificated){
    this.is_certificated = is_certificated;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String organization){
    this.organization = organization;
  }

  public long getId() {
    return id;
  }

  public void setId(long id){
    this.id = id;
  }

  public int getOrg_type() {
    return org_type;
  }

  public void setOrg_type(int org_type){
    this.org_type = org_type;
  }

  public Date getStart_time() {
    return start_time;
  }

  public void setStart_time(Date start_time){
    this.start_time = start_time;
  }

  public String getExperience_code() {
    return experience_code;
  }

  public void setExperience_code(String experience_code){
    this.experience_code = experience_code;
  }

}
