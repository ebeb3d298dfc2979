package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * What the table commit screen asked for when an order is parked to tables: remark, diner count,
 * seat fee per person (null when none), whether the diners wait for the table and whether the
 * waiting ticket is printed.
 */
public class TableInputConfigVo implements Serializable {
    private final String remark;
    private final int peopleCnt;
    private final BigDecimal seatFee;
    private final boolean wait;
    private final boolean print;

    private TableInputConfigVo(Builder builder) {
        remark = builder.remark;
        peopleCnt = builder.peopleCnt;
        seatFee = builder.seatFee;
        wait = builder.wait;
        print = builder.print;
    }

    public String getRemark() {
        return remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public BigDecimal getSeatFee() {
        return seatFee;
    }

    public boolean isWait() {
        return wait;
    }

    public boolean isPrint() {
        return print;
    }

    public static class Builder {
        private String remark;
        private int peopleCnt;
        private BigDecimal seatFee;
        private boolean wait;
        private boolean print = true;

        public Builder remark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder peopleCnt(int peopleCnt) {
            this.peopleCnt = peopleCnt;
            return this;
        }

        public Builder seatFee(BigDecimal seatFee) {
            this.seatFee = seatFee;
            return this;
        }

        public Builder wait(boolean wait) {
            this.wait = wait;
            return this;
        }

        public Builder print(boolean print) {
            this.print = print;
            return this;
        }

        public TableInputConfigVo build() {
            return new TableInputConfigVo(this);
        }
    }
}
