/*
 * Carries one program request between an athlete and a coach as twenty-two Strings: identifiers,
 * names, requestRes, dates, three price values, payment and bank details, the training, nutrition
 * and drug request values, the coach's message and deadline, and periodAll and periodNow. The
 * constructor fills every field in one call and each getter or setter reads or replaces a single
 * field, with no checks or derived values.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramRequestIntro {
    /**
     * Every field is a String, including values that look numeric or boolean such as the prices,
     * requestSeen and the period values, so comparisons like periodNow against periodAll must
     * parse first: as text, "9" compares greater than "10".
     */
    String requestId,athleteId,express,athleteName,coachName,requestRes,requestDate,responseDate,requestSeen,requestPrice1,requestPrice2,requestPrice3,paymentWay,personalBank,requestTraining,requestNutrition,requestDrug,coachMessage,coachDeadLine,expireDate,periodAll,periodNow;

    /**
     * The twenty-two parameters are positional and all Strings, so the compiler cannot catch two
     * swapped arguments; the order here matches the field declarations, and any null passed in is
     * stored as is.
     */
    public ProgramRequestIntro(String requestId, String athleteId, String express, String athleteName, String coachName, String requestRes, String requestDate, String responseDate, String requestSeen, String requestPrice1, String requestPrice2, String requestPrice3, String paymentWay, String personalBank, String requestTraining, String requestNutrition, String requestDrug, String coachMessage, String coachDeadLine, String expireDate, String periodAll, String periodNow) {
        this.requestId = requestId;
        this.athleteId = athleteId;
        this.express = express;
        this.athleteName = athleteName;
        this.coachName = coachName;
        this.requestRes = requestRes;
        this.requestDate = requestDate;
        this.responseDate = responseDate;
        this.requestSeen = requestSeen;
        this.requestPrice1 = requestPrice1;
        this.requestPrice2 = requestPrice2;
        this.requestPrice3 = requestPrice3;
        this.paymentWay = paymentWay;
        this.personalBank = personalBank;
        this.requestTraining = requestTraining;
        this.requestNutrition = requestNutrition;
        this.requestDrug = requestDrug;
        this.coachMessage = coachMessage;
        this.coachDeadLine = coachDeadLine;
        this.expireDate = expireDate;
        this.periodAll = periodAll;
        this.periodNow = periodNow;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public String getAthleteName() {
        return athleteName;
    }

    /**
     * coachDeadLine and expireDate are kept as text, so checking whether a request has expired
     * needs the caller to parse both into dates with a known format.
     */
    public String getCoachDeadLine() {
        return coachDeadLine;
    }

    public String getCoachMessage() {
        return coachMessage;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpress() {
        return express;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    /**
     * periodAll and periodNow are returned separately and never compared here, so nothing in this
     * class keeps periodNow within periodAll.
     */
    public String getPeriodAll() {
        return periodAll;
    }

    public String getPeriodNow() {
        return periodNow;
    }

    public String getPersonalBank() {
        return personalBank;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestDrug() {
        return requestDrug;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestNutrition() {
        return requestNutrition;
    }

    /**
     * The three price getters return independent fields; nothing here sums them or ties one to
     * paymentWay, so any total has to be computed by the caller after parsing.
     */
    public String getRequestPrice1() {
        return requestPrice1;
    }

    public String getRequestPrice2() {
        return requestPrice2;
    }

    public String getRequestPrice3() {
        return requestPrice3;
    }

    public String getRequestRes() {
        return requestRes;
    }

    public String getRequestSeen() {
        return requestSeen;
    }

    public String getRequestTraining() {
        return requestTraining;
    }

    public String getResponseDate() {
        return responseDate;
    }

    /**
     * Setters replace one field at a time with no cross-field checks, so updating requestRes does
     * not change responseDate or requestSeen; callers that want them consistent must set each one.
     */
    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public void setAthleteName(String athleteName) {
        this.athleteName = athleteName;
    }

    public void setCoachDeadLine(String coachDeadLine) {
        this.coachDeadLine = coachDeadLine;
    }

    public void setCoachMessage(String coachMessage) {
        this.coachMessage = coachMessage;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public void setPeriodAll(String periodAll) {
        this.periodAll = periodAll;
    }

    public void setPeriodNow(String periodNow) {
        this.periodNow = periodNow;
    }

    public void setPersonalBank(String personalBank) {
        this.personalBank = personalBank;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestDrug(String requestDrug) {
        this.requestDrug = requestDrug;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestNutrition(String requestNutrition) {
        this.requestNutrition = requestNutrition;
    }

    public void setRequestPrice1(String requestPrice1) {
        this.requestPrice1 = requestPrice1;
    }

    public void setRequestPrice2(String requestPrice2) {
        this.requestPrice2 = requestPrice2;
    }

    public void setRequestPrice3(String requestPrice3) {
        this.requestPrice3 = requestPrice3;
    }

    public void setRequestRes(String requestRes) {
        this.requestRes = requestRes;
    }

    public void setRequestSeen(String requestSeen) {
        this.requestSeen = requestSeen;
    }

    public void setRequestTraining(String requestTraining) {
        this.requestTraining = requestTraining;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }
}
