// Stand-in for the SDK aggregator host's money amount (kept in fen).
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

public class SFMoney {
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal factor) {
		return new SFMoney(fen.multiply(factor));
	}

	public BigDecimal valueOfRMBYuan() {
		return fen.movePointLeft(2);
	}
}
