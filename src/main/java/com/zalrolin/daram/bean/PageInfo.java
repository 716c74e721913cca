/*
 * Keeps the paging numbers of a drama list: total items across pages, page size, current page and
 * page count, set through the constructor or the setters.
 */
package com.zalrolin.daram.bean;

import androidx.annotation.NonNull;

public class PageInfo {
    public int total;   // 总短剧数量（跨所有页）
    public int size;    // 单页短剧数量
    public int current; // 当前页码
    public int pages;   // 总页数

    // 构造函数
    public PageInfo() {}

    public PageInfo(int total, int size, int current, int pages) {
        this.total = total;
        this.size = size;
        this.current = current;
        this.pages = pages;
    }

    // getter 和 setter
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean hasNextPage() {
        // Compares only current with pages; total and size play no part. With pages 3, current 2
        // gives true and current 3 gives false; with pages 0, any current of 0 or more gives
        // false.
        return current < pages;
    }

    @NonNull
    @Override
    public String toString() {
        return "PageInfo{" +
                "total=" + total +
                ", size=" + size +
                ", current=" + current +
                ", pages=" + pages +
                '}';
    }
}
