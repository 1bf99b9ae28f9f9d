package com.gallaria.mentaldictionary.engine.physics;

/** Необходимо добавить слушатель на столклновение
 * этому классу в Space. */
public abstract class CollisionHandler<G1 extends Geom, G2 extends Geom, C extends Collision<G1, G2>>
        extends Geom.GeomHandler<G1, G2> {
    public CollisionHandler(Class<G1> geom1Class, Class<G2> geom2Class) {
        super(geom1Class, geom2Class);
    }

    /**
     * The array needs at least two slots. Space reads only indexes 0 and 1, skipping nulls.
     */
    public abstract Impact<?, ?>[] onCollide(C collision);
}
