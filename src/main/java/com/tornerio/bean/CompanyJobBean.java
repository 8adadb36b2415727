/*
 * Reply with three levels: a success flag, a TypesBean, and the TypesBean's Jobs list of JobsBean
 * rows. Every level is null until set, so code walking getTypes().getJobs() must guard each step.
 * All row fields are text and are stored exactly as the setters receive them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the job offers of a company.
 */
public class CompanyJobBean implements Serializable {

    private TypesBean Types;
    /**
     * False by default, so a reply whose flag was never set reads as unsuccessful.
     */
    private boolean IsSuccess;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Null until setJobs is called, so an empty list and an unset one are different states for
         * the caller.
         */
        private List<TypesBean.JobsBean> Jobs;

        public void setJobs(List<TypesBean.JobsBean> Jobs) {
            this.Jobs = Jobs;
        }

        public List<TypesBean.JobsBean> getJobs() {
            return Jobs;
        }

        /**
         * All six fields are String, including Salary and PublishTime, so numeric or date
         * comparisons need parsing first. Compared as text, "9000" sorts after "12000".
         */
        public static class JobsBean implements Serializable {

            private String Area;
            private String Education;
            private String PublishTime;
            private String Salary;
            private String Source;
            private String Title;

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getArea() {
                return Area;
            }

            public void setEducation(String Education) {
                this.Education = Education;
            }

            public String getEducation() {
                return Education;
            }

            public void setPublishTime(String PublishTime) {
                this.PublishTime = PublishTime;
            }

            public String getPublishTime() {
                return PublishTime;
            }

            public void setSalary(String Salary) {
                this.Salary = Salary;
            }

            public String getSalary() {
                return Salary;
            }

            public void setSource(String Source) {
                this.Source = Source;
            }

            public String getSource() {
                return Source;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }
        }
    }
}
