package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import com.fenralia.app.model.news.JsonParcelable;

import java.util.Objects;

/** A column a user's report (baoliao) can be posted to; two are the same column when their ids are. */
public class Catalog extends JsonParcelable {
    public String id;
    public String name;

    @Override
    public boolean equals(Object other) {
        return other instanceof Catalog && Objects.equals(id, ((Catalog) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public static final Creator<Catalog> CREATOR = creator(Catalog.class);
}
