/*
 * Mutable query parameters for listing pubsub nodes: search key, organisation id, category, node
 * type, subscription state, page number and page size. PubSubReqListNew converts to and from this
 * type field by field. Nothing here is validated; unset strings stay null and unset ints stay 0.
 */
package com.miveren.qixin.service.service.impls.module.pubsub.entities;

public class PubSubReqList
{

    private String key;

    private String orgid;

    private int categoryid;

    private int nodetype;

    private int substate;

    /**
     * Stored as given; no lower bound or starting index is enforced here.
     */
    private int page;

    private int pagesize;

    public int getCategoryid()
    {
        return categoryid;
    }

    public String getKey()
    {
        return key;
    }

    public int getNodetype()
    {
        return nodetype;
    }

    public String getOrgid()
    {
        return orgid;
    }

    public int getPage()
    {
        return page;
    }

    public int getPagesize()
    {
        return pagesize;
    }

    public int getSubstate()
    {
        return substate;
    }

    public void setCategoryid(int categoryid)
    {
        this.categoryid = categoryid;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setNodetype(int nodetype)
    {
        this.nodetype = nodetype;
    }

    public void setOrgid(String orgid)
    {
        this.orgid = orgid;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setPagesize(int pagesize)
    {
        this.pagesize = pagesize;
    }

    public void setSubstate(int substate)
    {
        this.substate = substate;
    }

}
