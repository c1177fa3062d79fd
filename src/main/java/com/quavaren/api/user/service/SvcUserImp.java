/*
 * Implements user management and the Spring Security user lookup over RepoUser, RepoUserOut and
 * SvcCustomer. Methods that take a token decode it with getUserUsername, load the caller's active
 * row with findByUsername and treat rol_id 1 as admin; where owners are allowed, non-admins may
 * act only on their own record. validateExistingUser turns a missing id into a 404, and each
 * method maps its failures to an ApiException with a status and a Spanish message. createUser
 * saves a user row and then a customer row, and hard-deletes the user when a later step throws a
 * general exception.
 */
package com.quavaren.api.user.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.commons.utilities.DecryptJwt;
import com.quavaren.api.commons.utilities.EncryptPassword;
import com.quavaren.api.customer.entity.Customer;
import com.quavaren.api.customer.service.SvcCustomer;
import com.quavaren.api.user.dto.DtoUserCustomer;
import com.quavaren.api.user.dto.DtoUserOut;
import com.quavaren.api.user.entity.User;
import com.quavaren.api.user.repository.RepoUser;
import com.quavaren.api.user.repository.RepoUserOut;
import com.quavaren.exceptionHandling.ApiException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.security.auth.message.AuthException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class SvcUserImp implements SvcUser, UserDetailsService {

    @Autowired
    RepoUser repo;

    @Autowired
    RepoUserOut repoUserOut;

    @Autowired
    SvcCustomer svcCustomer;

    @Override
    public ResponseEntity<List<User>> getUsers() {
        try {
            // Any repository error becomes a 500 carrying the exception's message.
            return new ResponseEntity(repo.getUsers(), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<DtoUserOut> getUser(String token, Integer id) {
        try {
            // The lookup runs before the rights check, so an unknown id gives 404 whatever the
            // caller's role; get() throws NoSuchElementException on an empty result.
            DtoUserOut user = repoUserOut.findById(id).get();
            // Only admins or the owner of the account may read it
            if (repo.findByUsername(getUserUsername(token)).getRol_id() != 1 && !user.getUsername().equals(getUserUsername(token))) {
                throw new AuthException();
            }
            return new ResponseEntity(user, HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof NoSuchElementException) {
                throw new ApiException(HttpStatus.NOT_FOUND, "Usuario no encontrado");
            }
            if (e instanceof AuthException) {
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> createUser(DtoUserCustomer in) {
        // Declared outside the try so the catch block can read the id that the save assigned.
        User u = new User();
        try {
            u.setUsername(in.getUsername());
            // Only the encrypted form of the password is stored; updateUserPassword uses the same
            // EncryptPassword call.
            u.setPassword(new EncryptPassword().encryptPassword(in.getPassword()));
            // New accounts get rol_id 2, which maps to USER, and status 1, so findByUsername and
            // login find them at once.
            u.setRol_id(2);
            u.setStatus(1);
            // Reassigned to the entity that save returns so that user_id holds the generated key
            // used as the customer's user_id below.
            u = repo.save(u);
            Customer c = new Customer();
            c.setName(in.getName());
            c.setSurname(in.getSurname());
            c.setRfc(in.getRfc());
            c.setMail(in.getMail());
            c.setAddress(in.getAddress());
            c.setUser_id(u.getUser_id());
            c.setRegion_id(in.getRegion_id());
            svcCustomer.createCustomer(c);
            return new ResponseEntity<>(new ApiResponse("El usuario ha sido registrado"), HttpStatus.CREATED);
        } catch (DataIntegrityViolationException e) {
            // Cases are chosen by message text: a violation naming username gives 400 for a taken
            // name, one containing "constraint [null]" gives 400 for an unknown role, and any
            // other gives 500.
            if (e.getLocalizedMessage().contains("username")) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de usuario ya existe");
            } else if (e.getLocalizedMessage().contains("constraint [null]")) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "Rol no encontrado");
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        } catch (Exception e) {
            // Remove the already saved user if the customer could not be created
            if (u.getUser_id() != null) {
                // Uses the native DELETE because deleteById is overridden to only set status 0,
                // which would leave the row and its user name in place.
                repo.deleteUser(u.getUser_id());
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> deleteUser(Integer id) {
        // Runs outside the try, so its 404 reaches the caller unchanged instead of being rewrapped
        // as a 500.
        validateExistingUser(id);
        try {
            // This is the soft-delete override: the row stays with status 0 and findByUsername
            // stops returning it.
            repo.deleteById(id);
            return new ResponseEntity<>(new ApiResponse("El usuario ha sido desactivado"), HttpStatus.OK);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> activateUser(String token, Integer id) {
        try {
            // Only admins may reactivate; any other role raises AuthException, which becomes a 401
            // below.
            if (repo.findByUsername(getUserUsername(token)).getRol_id() != 1) {
                throw new AuthException();
            }
            validateExistingUser(id);
            repo.activateUser(id);
            return new ResponseEntity<>(new ApiResponse("El usuario ha sido activado"), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof AuthException) {
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateUserUsername(String token, String username, Integer id) {
        try {
            // The || short-circuits, so for an admin validateExistingUser is never called here;
            // the following call is what makes an admin's request for an unknown id end in a 404.
            if (repo.findByUsername(getUserUsername(token)).getRol_id() != 1 && !validateExistingUser(id).getUsername().equals(getUserUsername(token))) {
                throw new AuthException();
            }
            validateExistingUser(id);
            repo.updateUserUsername(username, id);
            return new ResponseEntity<>(new ApiResponse("El usuario ha sido actualizado"), HttpStatus.OK);
        } catch (Exception e) {
            // Checked first so the 404 from validateExistingUser and the 401 from getUserUsername
            // keep their status instead of falling through to the 500 at the end.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            // A unique-key clash on the new name arrives as DataIntegrityViolationException and is
            // reported as a 400.
            if (e instanceof DataIntegrityViolationException) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "El nombre de usuario ya existe");
            }
            if (e instanceof AuthException) {
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateUserPassword(String token, String password, Integer id) {
        try {
            if (repo.findByUsername(getUserUsername(token)).getRol_id() != 1 && !validateExistingUser(id).getUsername().equals(getUserUsername(token))) {
                throw new AuthException();
            }
            // As in updateUserUsername, this covers admins, for whom the ownership check is
            // skipped.
            validateExistingUser(id);
            repo.updateUserPassword(new EncryptPassword().encryptPassword(password), id);
            return new ResponseEntity<>(new ApiResponse("La contraseña ha sido actualizada"), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            if (e instanceof AuthException) {
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            }
            // Unlike the other methods, unexpected failures here are reported as 400, not 500.
            throw new ApiException(HttpStatus.BAD_REQUEST, e.getLocalizedMessage());
        }
    }

    @Override
    public ResponseEntity<ApiResponse> updateUserRol(String token, Integer rol_id, Integer id) {
        try {
            // Admin only, checked before the id is validated.
            if (repo.findByUsername(getUserUsername(token)).getRol_id() != 1) {
                throw new AuthException();
            }
            validateExistingUser(id);
            return new ResponseEntity<>(new ApiResponse("La funcionalidad de actualizar el rol de usuario está desactivada"), HttpStatus.OK);
        } catch (Exception e) {
            if (e instanceof AuthException) {
                throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
            }
            if (e.getLocalizedMessage().contains("constraint [null]")) {
                throw new ApiException(HttpStatus.BAD_REQUEST, "Rol no encontrado");
            }
            throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
    }

    @Override
    public User getUser(String username) {
        try {
            // Returns null when no active row matches, so callers such as CtrlAuth must check for
            // null.
            return repo.findByUsername(username);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.NOT_FOUND, e.getLocalizedMessage());
        }
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        try {
            User user = repo.findByUsername(username);
            // The catch below rewraps this as a 401 ApiException carrying the same message.
            if (user == null) {
                throw new UsernameNotFoundException("Las credenciales del usuario no son válidas");
            }
            String rol = "";
            // Same mapping as the token creation in CtrlAuth, so the authorities match the role
            // written into the JWT.
            if (user.getRol_id() == 1) {
                rol = "ADMIN";
            } else {
                rol = "USER";
            }
            List<GrantedAuthority> authorities = getUserAuthority(rol);
            return buildUserForAuthentication(user, authorities);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.UNAUTHORIZED, e.getLocalizedMessage());
        }
    }

    private List<GrantedAuthority> getUserAuthority(String rol) {
        // Wraps the single role name unchanged, either "ADMIN" or "USER", as the only authority.
        Set<GrantedAuthority> roles = new HashSet<>();
        roles.add(new SimpleGrantedAuthority(rol));
        return new ArrayList<>(roles);
    }

    private UserDetails buildUserForAuthentication(User user, List<GrantedAuthority> authorities) {
        // Fully qualified to avoid a clash with the entity User; the stored encrypted password
        // becomes the credential.
        return new org.springframework.security.core.userdetails.User(user.getUsername(), user.getPassword(), authorities);
    }

    private User validateExistingUser(Integer id) {
        try {
            // Optional.get throws NoSuchElementException for an unknown id, which becomes a 404;
            // the returned entity serves the ownership checks.
            return repo.findById(id).get();
        } catch (Exception e) {
            if (e instanceof NoSuchElementException) {
                throw new ApiException(HttpStatus.NOT_FOUND, "Usuario no encontrado");
            } else {
                throw new ApiException(HttpStatus.INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
            }
        }
    }

    private String getUserUsername(String token) {
        try {
            // The decoded value is compared with user names elsewhere; any exception while
            // decoding becomes a 401.
            return new DecryptJwt().decryptToken(token);
        } catch (Exception e) {
            throw new ApiException(HttpStatus.UNAUTHORIZED, "El token es inválido");
        }
    }
}
