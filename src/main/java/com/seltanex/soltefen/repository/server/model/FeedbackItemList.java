/*
 * One page of feedback items, with the next page number, an alert issue and a list of hot issues.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class FeedbackItemList {
    public List<FeedbackItem> list;
    public int next_page;
    public FeedBackHotItem alert_issue;
    public List<FeedBackHotItem> hot_issues;
}
