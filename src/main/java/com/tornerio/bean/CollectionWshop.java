/*
 * Nests a collected-shop entry two levels down: the outer class and TypesEntity hold no fields,
 * and StoreListEntity carries the provider id, store logo, store name and customer id.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the shops the user has collected.
 */
public class CollectionWshop implements Serializable {

    /**
     * Only a container for the nested type; it has no state of its own.
     */
    public static class TypesEntity implements Serializable {

        public static class StoreListEntity implements Serializable {

            /**
             * Both ids here are ints, so they read 0 when never set, unlike the string ids of the
             * other reply holders.
             */
            private int ProviderID;
            private String StoreLogo;
            private String StoreName;
            private int UserCustomerId;

            public void setProviderID(int ProviderID) {
                this.ProviderID = ProviderID;
            }

            public int getProviderID() {
                return ProviderID;
            }

            public void setStoreLogo(String StoreLogo) {
                this.StoreLogo = StoreLogo;
            }

            public String getStoreLogo() {
                return StoreLogo;
            }

            public void setStoreName(String StoreName) {
                this.StoreName = StoreName;
            }

            public String getStoreName() {
                return StoreName;
            }

            public void setUserCustomerId(int UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public int getUserCustomerId() {
                return UserCustomerId;
            }
        }
    }
}
