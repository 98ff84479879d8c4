/*
 * Offsets added to the current page: Reload stays on it, Prev and Next step by one, and Refresh
 * (null) goes back to the default page.
 */
package com.telvizo.client.mvp;

public enum Paging {
    Refresh(null), Reload(0L), Prev(-1L), Next(1L);
    private final Long mValue;

    Paging(final Long value) {
        mValue = value;
    }

    public Long getValue() {
        return mValue;
    }
}
