/*
 * Holds a courier-company reply as Types, then a KuaiDiComp list, then one KuaiDiZh string per
 * entry. The setters store references as given and the getters return them.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the courier companies.
 */
public class LogisticsCompany implements Serializable {

    private TypesEntity Types;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public static class TypesEntity implements Serializable {

        /**
         * Null until set and stored without copying. Walk Types and then this list with null
         * checks, since either level may be missing.
         */
        private List<TypesEntity.KuaiDiCompEntity> KuaiDiComp;

        public void setKuaiDiComp(List<TypesEntity.KuaiDiCompEntity> KuaiDiComp) {
            this.KuaiDiComp = KuaiDiComp;
        }

        public List<TypesEntity.KuaiDiCompEntity> getKuaiDiComp() {
            return KuaiDiComp;
        }

        public static class KuaiDiCompEntity implements Serializable {

            private String KuaiDiZh;

            public void setKuaiDiZh(String KuaiDiZh) {
                this.KuaiDiZh = KuaiDiZh;
            }

            public String getKuaiDiZh() {
                return KuaiDiZh;
            }
        }
    }
}
