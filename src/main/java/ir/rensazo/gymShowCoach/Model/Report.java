/*
 * Carries one report's id, program name, program day, date and progress, all as strings, in a
 * mutable holder. The constructor fills every field, and each accessor reads or replaces one field
 * without conversion or checks.
 */
package ir.rensazo.gymShowCoach.Model;

public class Report {

    /**
     * Date and progress stay as text, so any date format or numeric meaning is up to the callers.
     */
    String reportId, progName, progDay, date, progress;

    public Report(String reportId, String progName, String progDay, String date, String progress) {
        this.reportId = reportId;
        this.progName = progName;
        this.progDay = progDay;
        this.date = date;
        this.progress = progress;
    }

    public String getDate() {
        return date;
    }

    public String getProgDay() {
        return progDay;
    }

    public String getProgName() {
        return progName;
    }

    public String getProgress() {
        return progress;
    }

    public String getReportId() {
        return reportId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setProgDay(String progDay) {
        this.progDay = progDay;
    }

    public void setProgName(String progName) {
        this.progName = progName;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

}
