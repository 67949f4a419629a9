package com.zalbevo.video;

final class AwardListener implements DianViewListener {
    final FinishReportTask parent;

    AwardListener(FinishReportTask finishReportTask) {
        this.parent = finishReportTask;
    }

    @Override
    public final void onVideoError(Object paramObject) {
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayAwardFail();
        }
    }

    @Override
    public final void onComplete(Object paramObject) {
        VideoCommon localVideoCommon = (VideoCommon) paramObject;
        if (AdDataParser.parseStatus(localVideoCommon.getOrgResponse()) == 1) {
            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayAwardSuccess();
                return;
            }
        } else if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayAwardFail();
        }
    }
}
