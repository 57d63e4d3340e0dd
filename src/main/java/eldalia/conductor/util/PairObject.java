/*
 * Generic two-value pair whose ordering, equality and hash all use both values, first value before
 * second. compareTo uses the values' own compareTo when both are Comparable and otherwise compares
 * their toString text; equals and hashCode call methods on both stored values, so they expect
 * non-null values.
 */
package eldalia.conductor.util;

import java.io.Serializable;

/**
 * ペア。
 * 各成分として、任意のクラスを扱うことができる。
 */
public class PairObject<V1, V2> implements Serializable, Comparable<PairObject<V1, V2>> {

	private V1 object1;
	private V2 object2;

	/**
	 * コンストラクター
	 *
	 */
	public PairObject() {
	}

	/**
	 * コンストラクター
	 *
	 *@param aObject1 値1
	 *@param aObject2 値2
	 */
	public PairObject(V1 aObject1, V2 aObject2) {
		this.object1 = aObject1;
		this.object2 = aObject2;
	}

	/**
	 * 値1を設定する。
	 *
	 * @param aObject 値1
	 */
	public void setObject1(V1 aObject) {
		this.object1 = aObject;
	}

	/**
	 * 値1を取得する。
	 *
	 * @return 値1
	 */
	public V1 getObject1() {
		return this.object1;
	}

	/**
	 * 値2を設定する。
	 *
	 * @param aObject 値2
	 */
	public void setObject2(V2 aObject) {
		this.object2 = aObject;
	}

	/**
	 * 値2を取得する。
	 *
	 * @return 値2
	 */
	public V2 getObject2() {
		return this.object2;
	}

	/**
	 * 値をtoString（）で連結させた文字列を返す。
	 *
	 * @return 文字列
	 */
	@Override
	public String toString() {
		return object1.toString() + "\t" + object2.toString();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(PairObject<V1, V2> o) {
		// A null argument sorts this pair after it.
		if (o == null)
			return 1;

		// いずれかのオブジェクトがCompatableを実装していなければ、toString（）の文字列の大小関係
		if (!(object1 instanceof Comparable && object2 instanceof Comparable)) {
			// When the first values are equal by equals, the second values' strings decide;
			// otherwise the first values' strings do.
			if (object1.equals(o.getObject1())) {
				return object2.toString().compareTo(o.getObject2().toString());
			}
			else {
				return object1.toString().compareTo(o.getObject1().toString());
			}
		}

		@SuppressWarnings("unchecked")
		Comparable<V1> c1 = (Comparable<V1>) object1;
		@SuppressWarnings("unchecked")
		Comparable<V2> c2 = (Comparable<V2>) object2;

		if (c1.equals(o.getObject1())) {
			return c2.compareTo(o.getObject2());
		}
		else {
			return c1.compareTo(o.getObject1());
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object object) {

		if (object == null) {
			return false;
		}
		if (!(object instanceof PairObject)) {
			return false;
		}

		PairObject anAnother = (PairObject) object;

		if (object1.equals(anAnother.getObject1())) {
			return object2.equals(anAnother.getObject2());
		}
		else
			return false;
	}

	/**
	 * This overload is chosen at compile time when the argument's static type is PairObject; it
	 * compares the same two values as equals(Object).
	 */
	public boolean equals(PairObject<?, ?> anAnother) {

		if (object1.equals(anAnother.getObject1())) {
			return object2.equals(anAnother.getObject2());
		}
		else
			return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		// Joins the two hash codes as decimal text and hashes that string, e.g. codes 12 and 3
		// hash the string "123".
		return (Integer.toString(object1.hashCode()) + Integer.toString(object2.hashCode())).hashCode();
	}

}
