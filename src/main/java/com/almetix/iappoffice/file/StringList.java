/*
 * Wraps an ArrayList of strings whose entries are used as records of a key followed by values,
 * each value ending in a semicolon. setKeyValue writes values into the first entry that contains
 * the key, or adds a new entry; getKeyValue reads back what follows the key. Key matching is by
 * substring anywhere in the entry, not by exact key.
 */
package com.almetix.iappoffice.file;

import java.util.ArrayList;

public class StringList
{
	private ArrayList< String > arrayList;

    // 构造函数
    public StringList()
    {
    	arrayList = new ArrayList<String>();
    }
    public boolean add(String text)
    {
    	return arrayList.add(text);
	}
    public void clear()
    {
    	arrayList.clear();
	}
   
    public int count()
    {
    	return arrayList.size();
	}
    

	/**
	 * Out-of-range indexes raise IndexOutOfBoundsException from ArrayList.
	 */
	public void delete(int iIndex)
	{
		arrayList.remove(iIndex);
	}
    /**
     * Joins the entries with no separator, so ["a=1;","b=2;"] gives "a=1;b=2;".
     */
    public String getAllText()
    {
		String  strText = "";
		int iLen = arrayList.size();
		if(iLen == 0 )
			return strText;
		for(int i =0; i< iLen; i++)
		{
			
			strText += arrayList.get(i);
		}
		return strText;
    }
    /**
     * Uses the first entry that contains the key anywhere. For example, key "Name=" on
     * "MarkName=x;" finds index 4, then 4+5=9 gives "x;". Returns "" when nothing matches.
     */
    public String getKeyValue(String strKey)
    {
    	String strValue="";
		int iLen = arrayList.size();
		if(iLen ==0)
			return strValue;
		int iKeyLen = strKey.length();
		int nPos =0;
		for(int i =0; i<iLen; i++)
		{
			if(arrayList.get(i).contains(strKey))
			{
				nPos = arrayList.get(i).indexOf(strKey);
				return arrayList.get(i).substring(nPos+iKeyLen);
			}
		}
		
		return strValue;
	}
    /**
     * Collects entries only when strKey is exactly "MarkName". Any other key gives an empty list.
     */
    public StringList getMarkNameList(String strKey) {
        StringList list = new StringList();
        int iLen = this.arrayList.size();
        for (int i = 0; i < iLen; i++) {
            if (this.arrayList.get(i).contains(strKey) && strKey.equals("MarkName")){
                list.add(this.arrayList.get(i));
            }
        }
        return list;
    }
     
   
    public String getText(int index)
    {
		return arrayList.get(index);
	}
	
    /**
     * Starting from an empty list, ("A=","1") adds "A=1;". Then ("A=","2") makes "A=1;2;". A
     * repeat of "1" or "2" is then matched by "=1;" or ";2;" and skipped.
     */
    public void setKeyValue(String strKey, String strValue)
    {
    	int iPos = -1;
		int iLen = this.arrayList.size();
		int iKeyLen = strKey.length();
		if (iLen != 0) {
			for (int i = 0; i < iLen; i++) {				
				if (this.arrayList.get(i).contains(strKey)) {
					iPos = i;
					break;
				}
			}
		}

		if (iPos == -1) {
			this.arrayList.add(strKey + strValue + ";");
			return;
		}
		if(this.arrayList.get(iPos).contains(";"+strValue+";")){
			return;
		}
		if(this.arrayList.get(iPos).contains("="+strValue+";")){
			return;
		}
		 
		String str = this.arrayList.get(iPos) + strValue + ";";
		this.arrayList.set(iPos, str);
	}
 
}
