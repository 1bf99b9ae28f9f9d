/*
 * Runs one physics step per frame. It gathers impacts from every space, applies each impact's
 * force, recycles and drops the impacts, then lets every body run for the step's time. stapImpacts
 * also serves as the lock for every list change, so bodies, spaces and impacts added from other
 * threads wait for a step to end.
 */
package com.gallaria.mentaldictionary.engine.physics;

import com.gallaria.mentaldictionary.OnFrameListener;

import java.util.ArrayList;
import java.util.List;

public class World implements OnFrameListener{
	private final List<Space> mSpaceList = new ArrayList<Space>();
	private final List<Body<?>> mBodyList = new ArrayList<Body<?>>();
	private final List<Impact<?, ?>> stapImpacts = new ArrayList<Impact<?, ?>>();
	
	public void addSpace(Space space) {
		synchronized (stapImpacts) {
			mSpaceList.add(space);
		}
	}
	
	public void addBody(Body<?> body) {
		synchronized (stapImpacts) {
			mBodyList.add(body);
		}
	}
	public List<Body<?>> getBodies() {
        // Returns the live list rather than a copy, and reading it takes no lock.
        return mBodyList;
    }

	private void processImpactList(){
		for (int i = 0; i < stapImpacts.size(); i++) {
			Impact<?, ?> impact = stapImpacts.get(i);
			impact.impact();
			// Each impact returns to its pool right after use, and clearImpacts then empties the
			// list.
			impact.recicle();
		}
	}
	
	private void calcSpacesImpact() {
		for (int i = 0; i < mSpaceList.size(); i++) {
			final List<Impact<?, ?>> spaceImpactList = mSpaceList.get(i).calcCollideList();
			addImpacts(spaceImpactList);
		}
	}
	
	/**
	 * Impacts added between frames are applied in the next step.
	 */
	public void addImpacts(List<Impact<?, ?>> impactList) {
		synchronized (stapImpacts) {
			for (int i = 0; i < impactList.size(); i++) {
				Impact<?, ?> impact = impactList.get(i);
				stapImpacts.add(impact);
			}
		}
	}
	
	private void applyImpacts(long deltaTime) {
		for (int i = 0; i < mBodyList.size(); i++) {
			Body<?> body = mBodyList.get(i);
			body.run(deltaTime);
		}
	}
	
	private void clearImpacts() {
		stapImpacts.clear();
	}
	
	@Override
	public void onFrame(long deltaTime) {
		synchronized (stapImpacts) {
			// Per step: collect collisions from every space, apply impacts as forces, drop the
			// applied impacts, then run every body.
			calcSpacesImpact();
			
			processImpactList();
			
			clearImpacts();
			
			// Bodies run after the forces are set, so impacts take effect in this same step.
			applyImpacts(deltaTime);
		}
	}
	
	public void clear() {
		synchronized (stapImpacts) {
			clearImpacts();
			
			mSpaceList.clear();
			mBodyList.clear();
		}
	}
}
