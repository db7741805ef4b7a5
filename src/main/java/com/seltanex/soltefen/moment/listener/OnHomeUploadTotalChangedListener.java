/*
 * Callback for upload progress totals keyed by a bid, plus UploadData, a plain holder whose
 * constructor takes the same seven values in the same order as onChanged, so one call's arguments
 * can be kept as one object.
 */
package com.seltanex.soltefen.moment.listener;

public interface OnHomeUploadTotalChangedListener {
    void onChanged(long bid, int total, int uploaded, int failed, float process, String content, boolean onGoing);

    class UploadData{
        public long bid;
        public String content;
        public boolean onGoing;
        public float process;
        public int total;
        public int uploaded;
        public int failed;

        public UploadData(long bid, int total, int uploaded, int failed, float process, String content, boolean onGoing){
            this.bid = bid;
            this.content = content;
            this.onGoing = onGoing;
            this.process = process;
            this.total = total;
            this.uploaded = uploaded;
            this.failed = failed;
        }
    }
}
