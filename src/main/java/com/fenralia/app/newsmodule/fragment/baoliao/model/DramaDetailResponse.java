package com.fenralia.app.newsmodule.fragment.baoliao.model;

import java.util.List;

/** The drama detail answer: the title and the series with its episodes (programList). */
public class DramaDetailResponse {
    public int state;
    public DramaDetailBean data;

    public static class DramaDetailBean {
        public String title;
        public SeriesDtoBean seriesDto;

        public static class SeriesDtoBean {
            public String type;
            public String releaseYear;
            public String introduction;
            /** "1" one video, "2" a series (numbered episodes), "3" a variety show (named programmes). */
            public String itemType;
            public int updatedMax;
            public int volumnCount;
            public List<ProgramListBean> programList;

            /** One episode: its number, name, picture and video address. */
            public static class ProgramListBean {
                public long id;
                public int orderNumber;
                public String name;
                public String logo;
                public String url;
                public boolean isSelected;
            }
        }
    }
}
