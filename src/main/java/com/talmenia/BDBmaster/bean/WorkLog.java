/*
 * Models one work record as a tree of plain getter/setter beans. The top level holds start date
 * and time, sign id, confirm limit, order number and record id. Below it sit a list of per-date
 * entries, each with a description, submit flag, date and a list of image groups, and a single
 * ListImgWClass block with the same shape but no date. Each image group pairs a position string
 * with a list of url holders. The two description getters substitute "无" for null or empty text.
 * Every other getter returns exactly the reference or value its setter stored, and nothing here
 * checks consistency between levels.
 */
package com.talmenia.BDBmaster.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 工作记录
 *
 */
public class WorkLog {
    private String BeginDate;
    private String BeginTime;
    private String SignId;

    private String confirmLimit;//ConfrimLimit(确认时限)
    private String orderNum;//订單號
    private String workReCoreID;

    /**
     * This list stays null until setListDate runs and is returned as the same reference. Callers
     * must therefore handle null as well as an empty list, and changes made through the returned
     * list are seen by this record.
     */
    private List<ListDateclass> ListDate;
    private ListImgWClass ListImgW;

    /**
     * Mirrors ListDateclass without the Date field. Its nested ListImageWClass and listurlClass
     * are separate types from ListImageClass and ListurlClass even though they match field for
     * field, so lists of one kind cannot be assigned to the other.
     */
    public static class ListImgWClass {//yuangong jianyi
        private List<ListImageWClass> ListImageW;
        private String WorkDescirption;
        private String isSubmit;

        public List<ListImageWClass> getListImageW() {
            return ListImageW;
        }

        public void setListImageW(List<ListImageWClass> listImageW) {
            ListImageW = listImageW;
        }

        public String getWorkDescirption() {
            // isEmpty covers both null and "", so either yields "无". Any other text, including
            // whitespace only, is returned as stored.
            return TextUtils.isEmpty(WorkDescirption) ? "无" : WorkDescirption;
        }

        public void setWorkDescirption(String workDescirption) {
            WorkDescirption = workDescirption;
        }

        /**
         * Unlike the description, the submit flag has no default and returns null when unset.
         */
        public String getIsSubmit() {
            return isSubmit;
        }

        public void setIsSubmit(String isSubmit) {
            this.isSubmit = isSubmit;
        }

        public static class ListImageWClass {
            private List<listurlClass> listurl;
            private String ImagePostion;

            public List<listurlClass> getListurl() {
                return listurl;
            }

            public void setListurl(List<listurlClass> listurl) {
                this.listurl = listurl;
            }

            public String getImagePostion() {
                return ImagePostion;
            }

            public void setImagePostion(String imagePostion) {
                ImagePostion = imagePostion;
            }

            public static class listurlClass {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

            }
        }
    }


    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String signId) {
        SignId = signId;
    }

    public String getConfirmLimit() {
        return confirmLimit;
    }

    public void setConfirmLimit(String confirmLimit) {
        this.confirmLimit = confirmLimit;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getWorkReCoreID() {
        return workReCoreID;
    }

    public void setWorkReCoreID(String workReCoreID) {
        this.workReCoreID = workReCoreID;
    }

    public List<ListDateclass> getListDate() {
        return ListDate;
    }

    public void setListDate(List<ListDateclass> listDate) {
        ListDate = listDate;
    }

    public ListImgWClass getListImgW() {
        return ListImgW;
    }

    public void setListImgW(ListImgWClass listImgW) {
        ListImgW = listImgW;
    }

    public static class ListDateclass {
        private String WorkDescirption;
        private String isSubmit;
        private String Date;
        private List<ListImageClass> ListImage;

        public String getWorkDescirption() {
            // Applies the same "无" default as the ListImgWClass description: null or "" becomes
            // "无", and anything else is returned unchanged.
            return TextUtils.isEmpty(WorkDescirption) ? "无" : WorkDescirption;
        }

        public void setWorkDescirption(String workDescirption) {
            WorkDescirption = workDescirption;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public String getIsSubmit() {
            return isSubmit;
        }

        public void setIsSubmit(String isSubmit) {
            this.isSubmit = isSubmit;
        }

        public List<ListImageClass> getListImage() {
            return ListImage;
        }

        public void setListImage(List<ListImageClass> listImage) {
            ListImage = listImage;
        }

        public static class ListImageClass {
            private List<ListurlClass> listurl;
            private String ImagePostion;

            public String getImagePostion() {
                return ImagePostion;
            }

            public void setImagePostion(String imagePostion) {
                ImagePostion = imagePostion;
            }

            public List<ListurlClass> getListurl() {
                return listurl;
            }

            public void setListurl(List<ListurlClass> listurl) {
                this.listurl = listurl;
            }

            /**
             * This class differs from listurlClass under ListImgWClass only in the case of its
             * first letter. The two are still distinct types, not interchangeable.
             */
            public static class ListurlClass {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

            }
        }
    }
}
