/*
 * Guest access flag with an access question and its answer.
 */
package com.seltanex.soltefen.repository.server.model;

public class BabyQAModel {
    public boolean allow_guest;
    public String access_question;
    public String question_answer;
}
