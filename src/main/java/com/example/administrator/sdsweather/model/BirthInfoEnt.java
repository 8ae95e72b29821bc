/*
 * Response of ServiNet.getBirthInfoById: an integer e and a nested o whose only field is
 * proposalText. Gson fills fields by matching JSON key names, so renaming a field drops its value.
 */
package com.example.administrator.sdsweather.model;

/**
 * 生育期信息
 */
public class BirthInfoEnt {
    private int e;
    private OBean o;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public OBean getO() {
        return o;
    }

    public void setO(OBean o) {
        this.o = o;
    }

    public static class OBean {
        private String proposalText;

        public String getProposalText() {
            return proposalText;
        }

        public void setProposalText(String proposalText) {
            this.proposalText = proposalText;
        }
    }
}
