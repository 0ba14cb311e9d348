package com.miveren.qixin.ui.widget.pickerview;

/**
 * One option of an OptionsPickerView; the wheel shows its name.
 */
public class ProvinceBean {

    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    /**
     * The text the wheel shows for this option.
     */
    public String getPickerViewText() {
        return name;
    }
}
