/*
 * Serializable tree node for managing sub-applications. Each node has an id, title, icon URL, sort
 * value, count string and selection flag, and it may hold child nodes of the same type. The sort
 * value and count are text, and nothing here orders the children.
 */
package com.miveren.qixin.module.model;

import java.io.Serializable;
import java.util.List;

public class SubAppManageEntity implements Serializable {
  private String id;

  private String title;

  private String subAppIconUrl;

  /**
   * Null until setChilds is called, so code walking the tree must check for null before reading
   * the children.
   */
  private List<SubAppManageEntity> childs;

  private String sort;

  /**
   * Starts as the text "0" rather than null, so getNum on a new node returns "0".
   */
  private String num="0";

  private boolean select=false;

  public List<SubAppManageEntity> getChilds() {
    return childs;
  }

  public void setChilds(List<SubAppManageEntity> childs) {
    this.childs = childs;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getNum() {
    return num;
  }

  public void setNum(String num) {
    this.num = num;
  }

  public boolean isSelect() {
    return select;
  }

  public void setSelect(boolean select) {
    this.select = select;
  }

  public String getSort() {
    return sort;
  }

  public void setSort(String sort) {
    this.sort = sort;
  }

  public String getSubAppIconUrl() {
    return subAppIconUrl;
  }

  public void setSubAppIconUrl(String subAppIconUrl) {
    this.subAppIconUrl = subAppIconUrl;
  }
}
