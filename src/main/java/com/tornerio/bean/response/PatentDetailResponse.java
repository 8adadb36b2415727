/*
 * Carries one patent record nested as PatentDetailResponse, TypesBean, PatentdetailBean, every
 * level Serializable so the graph can be serialized whole. The record mixes single strings, such
 * as title, abstract, numbers, dates and status descriptions, with lists of strings for agencies,
 * assignees, inventors and IPC entries. Reaching a field means two null checks, since Types and
 * Patentdetail both stay null until set.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of a patent.
 */
public class PatentDetailResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private TypesBean.PatentdetailBean Patentdetail;

        public void setPatentdetail(TypesBean.PatentdetailBean Patentdetail) {
            this.Patentdetail = Patentdetail;
        }

        public TypesBean.PatentdetailBean getPatentdetail() {
            return Patentdetail;
        }

        public static class PatentdetailBean implements Serializable {

            /**
             * Abstract is a legal identifier because Java keywords are case-sensitive; only
             * lower-case abstract is reserved.
             */
            private String Abstract;
            /**
             * Every list field is null until set, and a set list is stored by reference, so later
             * changes through the caller's list show up here.
             */
            private List<String> Agency;
            private String ApplicationDate;
            /**
             * Application and publication numbers are strings, so any letters or leading zeros in
             * them survive unchanged.
             */
            private String ApplicationNumber;
            /**
             * Lower-case s in the middle gives accessors getAssigneestringList and
             * setAssigneestringList, unlike getInventorStringList below.
             */
            private List<String> AssigneestringList;
            private List<String> InventorStringList;
            /**
             * IPCDesc and IPCList are two separate lists; nothing here keeps their sizes equal or
             * pairs them by index, so reading IPCDesc.get(2) for IPCList.get(2) throws
             * IndexOutOfBoundsException if IPCDesc holds only two items.
             */
            private List<String> IPCDesc;
            private List<String> IPCList;
            private String KindCodeDesc;
            /**
             * Only the descriptive text for kind code and legal status is held; no code value sits
             * beside it.
             */
            private String LegalStatusDesc;
            /**
             * A single image string, not a list.
             */
            private String PatentImage;
            /**
             * Both dates are raw text; this class stores them without parsing or checking that
             * publication follows application.
             */
            private String PublicationDate;
            private String PublicationNumber;
            private String Title;

            public void setAbstract(String Abstract) {
                this.Abstract = Abstract;
            }

            public String getAbstract() {
                return Abstract;
            }

            public void setAgency(List<String> Agency) {
                this.Agency = Agency;
            }

            public List<String> getAgency() {
                return Agency;
            }

            public void setApplicationDate(String ApplicationDate) {
                this.ApplicationDate = ApplicationDate;
            }

            public String getApplicationDate() {
                return ApplicationDate;
            }

            public void setApplicationNumber(String ApplicationNumber) {
                this.ApplicationNumber = ApplicationNumber;
            }

            public String getApplicationNumber() {
                return ApplicationNumber;
            }

            public void setAssigneestringList(List<String> AssigneestringList) {
                this.AssigneestringList = AssigneestringList;
            }

            public List<String> getAssigneestringList() {
                return AssigneestringList;
            }

            public void setInventorStringList(List<String> InventorStringList) {
                this.InventorStringList = InventorStringList;
            }

            public List<String> getInventorStringList() {
                return InventorStringList;
            }

            public void setIPCDesc(List<String> IPCDesc) {
                this.IPCDesc = IPCDesc;
            }

            public List<String> getIPCDesc() {
                return IPCDesc;
            }

            public void setIPCList(List<String> IPCList) {
                this.IPCList = IPCList;
            }

            public List<String> getIPCList() {
                return IPCList;
            }

            public void setKindCodeDesc(String KindCodeDesc) {
                this.KindCodeDesc = KindCodeDesc;
            }

            public String getKindCodeDesc() {
                return KindCodeDesc;
            }

            public void setLegalStatusDesc(String LegalStatusDesc) {
                this.LegalStatusDesc = LegalStatusDesc;
            }

            public String getLegalStatusDesc() {
                return LegalStatusDesc;
            }

            public void setPatentImage(String PatentImage) {
                this.PatentImage = PatentImage;
            }

            public String getPatentImage() {
                return PatentImage;
            }

            public void setPublicationDate(String PublicationDate) {
                this.PublicationDate = PublicationDate;
            }

            public String getPublicationDate() {
                return PublicationDate;
            }

            public void setPublicationNumber(String PublicationNumber) {
                this.PublicationNumber = PublicationNumber;
            }

            public String getPublicationNumber() {
                return PublicationNumber;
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
