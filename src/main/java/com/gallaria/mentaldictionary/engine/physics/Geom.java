/*
 * Shape attached to a holder object, together with the key type used to look up collision
 * detectors and handlers by an exact pair of geom classes. A handler builds its key once from two
 * classes. Space builds a key from two geoms' runtime classes and finds the matching detector and
 * handler by equality.
 */
package com.gallaria.mentaldictionary.engine.physics;

public abstract class Geom {
    public int type = 0;
    private final Object holder;

    public Geom(Object holder) {
        this.holder = holder;
    }

    /**
     * Space never pairs two geoms that share the same holder.
     */
    public Object getHolder() {
        return holder;
    }

    protected static abstract class GeomHandler<G1 extends Geom, G2 extends Geom> {
        private final GeomPairInfo<G1, G2> pairInfo;

        public GeomHandler(Class<G1> geom1Class, Class<G2> geom2Class) {
            pairInfo = GeomPairInfo.create(geom1Class, geom2Class);
        }

        /**
         * @return the pairInfo
         */
        public GeomPairInfo<G1, G2> getGeomPairInfo() {
            return pairInfo;
        }
    }

    protected static class GeomPairInfo<G1 extends Geom, G2 extends Geom> {
        public final Class<G1> geom1Class;
        public final Class<G2> geom2Class;
        private int pairType = 0;

        private GeomPairInfo(Class<G1> geom1Class, Class<G2> geom2Class) {
            this.geom1Class = geom1Class;
            this.geom2Class = geom2Class;
            this.pairType = calcPairType(geom1Class, geom2Class);

        }

        /**
         * The order of the classes matters: swapping them gives a different value unless both hash
         * codes are equal, so (A,B) and (B,A) are separate keys.
         */
        private static int calcPairType(Class<? extends Geom> geom1Class, Class<? extends Geom> geom2Class) {
            return ((geom1Class.hashCode() * 31) + 17) + geom2Class.hashCode();
        }

        @Override
        public int hashCode() {
            return pairType;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof GeomPairInfo) {
                GeomPairInfo<?, ?> comparePairInfo = (GeomPairInfo<?, ?>) o;
                // Classes are compared by identity and in order, so a geom of a subclass does not
                // match a key registered for its parent class.
                equal = (this.geom1Class == comparePairInfo.geom1Class) && (this.geom2Class == comparePairInfo.geom2Class);
            }
            return equal;
        }

        public static <G1 extends Geom, G2 extends Geom> GeomPairInfo<G1, G2> create(Class<G1> geom1Class, Class<G2> geom2Class) {
            return new GeomPairInfo<G1, G2>(geom1Class, geom2Class);
        }
    }
}
