package cn.com.talvevo.pki.km.privilege.dao;

import cn.com.talvevo.pki.km.privilege.dao.model.Role;

import java.util.List;

/**
 * Interface for roleDAO.
 * 
 * @see cn.com.talvevo.pki.km.privilege.dao.model.Role
 */

public interface IRoleDAO {

    /**
     * Perform an initial save of a previously unsaved Role entity.
     * 
     * @param entity
     *            Role entity to persist
     * @throws RuntimeException
     *             when the operation fails
     */
    public void persist(Role entity);

    /**
     * Save or update the dirty state of the entity in the database.
     * 
     * @param entity
     *            Entity to save dirty state
     * @throws RuntimeException
     *             when the operation fails
     */
    public void attachDirty(Role entity);

    /**
     * Reattach a detached entity without changing its state.
     * 
     * @param entity
     *            Entity to reattach
     * @throws RuntimeException
     *             when the operation fails
     */
    public void attachClean(Role entity);

    /**
     * Delete a persistent Role entity.
     * 
     * @param entity
     *            Role entity to delete
     * @throws RuntimeException
     *             when the operation fails
     */
    public void delete(Role entity);

    /**
     * Merge the state of the given Role entity and return the persistent
     * instance, which may not be the same object.
     * 
     * @param entity
     *            Role entity to update
     * @return Role the persisted Role entity instance, may not be the same
     * @throws RuntimeException
     *             if the operation fails
     */
    public Role merge(Role entity);

    /**
     * Looks up a Role by its identifier; returns null when no such row exists.
     */
    public Role findById(String id);

    /**
     * Find all Role entities matching the properties of the given example.
     * 
     * @param role
     *            the example Role to match
     * @return List<Role> found by query
     */
    public List<Role> findByExample(Role role);
}
