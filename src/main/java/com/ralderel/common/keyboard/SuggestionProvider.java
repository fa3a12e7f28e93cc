package com.ralderel.common.keyboard;

import java.util.List;

/**
 * Two-step lookup: first the groups for a keyword, then the texts of one group by its code.
 */
public interface SuggestionProvider {


    /**
     * 获取候选分组。
     *
     * @param keyword 查询关键词。
     * @return 以含Name与Code键的HashMap为元素的List。
     */
    public List getItems(String keyword);

    /**
     * 获取分组内的候选文本。
     *
     * @param keyword 查询关键词。
     * @param code 分组编码，取自getItems(String keyword)返回项的Code值。
     * @return 以候选文本为元素的List。
     */
    public List getItems(String keyword, String code);
}
